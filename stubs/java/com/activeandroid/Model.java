package com.activeandroid;

/**
 * Stand-in for ActiveAndroid's Model (ActiveAndroid is not served on Maven Central): the base of
 * the table classes in model/, which nothing saves or reads.
 */
public abstract class Model {
}
