package io.files;

/**
 * Base of the file helpers in this package.
 */
abstract class FilesBase {
}
