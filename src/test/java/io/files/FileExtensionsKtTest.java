/*
 * Checks that getExtension takes the text after the file name's last dot, ignores dots in
 * directories, and gives empty without a dot.
 */
package io.files;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class FileExtensionsKtTest {

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        assertEquals("gz", FileExtensionsKt.getExtension(new File("dir.d/a.tar.gz")));
        assertEquals("", FileExtensionsKt.getExtension(new File("dir.d/README")));
    }
}
