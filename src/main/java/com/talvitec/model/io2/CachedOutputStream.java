package com.talvitec.model.io2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Buffers what is written and writes the file on close(), so a failed write leaves no half-written file. */
public class CachedOutputStream extends ByteArrayOutputStream {
    private final File file;

    public CachedOutputStream(File file) {
        this.file = file;
    }

    /** Writes a file beside the target, then renames it to the target. */
    @Override
    public void close() throws IOException {
        Path target = file.toPath(), part = target.resolveSibling(file.getName() + ".part");
        try {
            Files.write(part, toByteArray());
            Files.move(part, target, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            Files.deleteIfExists(part);
        }
    }
}
