/*
 * Card message with three serialization forms: content, reply source and full message. Each
 * override takes the parent's JSON and adds the card fields through one shared helper, so all
 * three forms carry the same title, content, icon and entries. Entries are nested CardContent
 * objects, and each is written as its own object holding its non-null fields.
 */
package cube.service.message;

import cube.core.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片消息：标题、说明、图标和一组卡片条目。条目写在 JSON 的 "cardContents" 数组。
 */
public class CardMessage extends MessageEntity {

    private static final long serialVersionUID = -4398730564817268925L;

    private String title;

    private String content;

    private String icon;

    /**
     * Never null: the list starts empty, and setCardContents replaces a null argument with a new
     * empty list.
     */
    private List<CardContent> cardContents = new ArrayList<CardContent>();

    public CardMessage(long sn) {
        super(MessageType.Card, sn);
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the live list, so adding to it changes what putCard writes next time.
     */
    public List<CardContent> getCardContent() {
        return this.cardContents;
    }

    /**
     * Same as setCardContents; delegating to it keeps the null check in one place.
     */
    public void setCardContent(List<CardContent> cardContents) {
        this.setCardContents(cardContents);
    }

    public void setCardContents(List<CardContent> cardContents) {
        this.cardContents = (null != cardContents) ? cardContents : new ArrayList<CardContent>();
    }

    @Override
    public JSONObject toContentJSON() {
        JSONObject json = super.toContentJSON();
        this.putCard(json);
        return json;
    }

    @Override
    public JSONObject toReplySourceJSON() {
        JSONObject json = super.toReplySourceJSON();
        this.putCard(json);
        return json;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        this.putCard(json);
        return json;
    }

    /**
     * Null title, content or icon are left out, but "cardContents" is always written, as an empty
     * array when there are no entries, and null entries are skipped. If a put throws, the error is
     * logged and the keys already added stay, so the caller gets a partly filled object.
     */
    private void putCard(JSONObject json) {
        try {
            if (null != this.title) {
                json.put("title", this.title);
            }
            if (null != this.content) {
                json.put("content", this.content);
            }
            if (null != this.icon) {
                json.put("icon", this.icon);
            }
            JSONArray array = new JSONArray();
            for (CardContent cc : this.cardContents) {
                if (null != cc) {
                    array.put(cc.toJSON());
                }
            }
            json.put("cardContents", array);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    /**
     * 卡片中的一个条目。
     */
    public static class CardContent implements Serializable {

        private static final long serialVersionUID = 1536492086725630118L;

        private String name;

        private String desc;

        private String icon;

        private String url;

        /**
         * All four fields are fixed here; an entry has no setters.
         */
        public CardContent(String name, String desc, String icon, String url) {
            this.name = name;
            this.desc = desc;
            this.icon = icon;
            this.url = url;
        }

        public String getName() {
            return this.name;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getIcon() {
            return this.icon;
        }

        public String getUrl() {
            return this.url;
        }

        /**
         * Builds a new object on each call with only the non-null fields; for example, new
         * CardContent("a", null, null, "u") gives {"name":"a","url":"u"}.
         */
        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                if (null != this.name) {
                    json.put("name", this.name);
                }
                if (null != this.desc) {
                    json.put("desc", this.desc);
                }
                if (null != this.icon) {
                    json.put("icon", this.icon);
                }
                if (null != this.url) {
                    json.put("url", this.url);
                }
            } catch (JSONException e) {
                Logger2.logError(e);
            }
            return json;
        }
    }
}
