/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * the ordered header fields of a MIME entity.
 */
package com.fsck.k9.mail.internet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MimeHeader {
    private final List<String[]> mFields = new ArrayList<>();

    public void addHeader(String name, String value) {
        mFields.add(new String[] {name, value});
    }

    /**
     * Here a null value removes the field, and a replaced field keeps its place; K-9's setHeader
     * ignores a null value and moves the field to the end.
     */
    public void setHeader(String name, String value) {
        if (value == null) {
            removeHeader(name);
            return;
        }
        for (int i = 0; i < mFields.size(); i++) {
            if (mFields.get(i)[0].equalsIgnoreCase(name)) {
                mFields.set(i, new String[] {name, value});
                for (int j = mFields.size() - 1; j > i; j--) {
                    if (mFields.get(j)[0].equalsIgnoreCase(name)) {
                        mFields.remove(j);
                    }
                }
                return;
            }
        }
        addHeader(name, value);
    }

    public String[] getHeader(String name) {
        List<String> values = new ArrayList<>();
        for (String[] f : mFields) {
            if (f[0].equalsIgnoreCase(name)) {
                values.add(f[1]);
            }
        }
        return values.toArray(new String[values.size()]);
    }

    public String getFirstHeader(String name) {
        String[] values = getHeader(name);
        return values.length == 0 ? null : values[0];
    }

    public void removeHeader(String name) {
        for (Iterator<String[]> it = mFields.iterator(); it.hasNext(); ) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    public void clear() {
        mFields.clear();
    }

    /**
     * Values are written as raw UTF-8, unlike K-9, which encodes non-ASCII values.
     */
    public void writeTo(OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] f : mFields) {
            if (f[1] == null) {
                continue;
            }
            sb.append(f[0]).append(": ").append(f[1]).append("\r\n");
        }
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
