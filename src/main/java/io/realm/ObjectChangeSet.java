/*
 * Declares a public interface in io.realm that has no members at all.
 */
package io.realm;

public interface ObjectChangeSet {
}
