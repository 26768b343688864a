/*
 * Declares an empty final class with no members or behaviour.
 */
package com.brinodor.masakapa;

public final class PlaceholderIds {
}
