/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.cybevel.countrynoise.Pojo;

public class DataArtist {
}
