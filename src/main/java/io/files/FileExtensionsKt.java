/*
 * Returns the text after the last '.' in a file's name, e.g. "a.tar.gz" gives "gz", or "" when the
 * name has no dot.
 */
package io.files;

import java.io.File;

import kotlin.text.StringsKt;

abstract class FileExtensionsKt extends FilesBase {

    public static String getExtension(final File file) {
        final String name = file.getName();

        return StringsKt.substringAfterLast(name, '.', "");
    }

}
