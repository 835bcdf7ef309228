package com.garsavan.expression.data.model;

import java.io.Serializable;

/**
 * A collected sticker on this device.
 */
public class EmojiCollectData implements Serializable {

    public String filePath;
    public String fileName;
}
