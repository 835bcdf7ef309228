package io.realm;

/**
 * Declares no members; bh passes one to its callback.
 */
public interface bg {
}
