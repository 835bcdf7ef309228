/*
 * Maps call-ending action names, exchanged as strings, to enum constants and back. getAction gives
 * the string, and parse turns a string into a constant, falling back to NUKNOW.
 */
package cube.service.call;

public enum CallAction {

    BYE("bye"),
    BYE_ACK("bye-ack"),
    CANCEL("cancel"),
    CANCEL_ACK("cancel-ack"),
    ANSWER_BY_OTHER("answer－by-other"),
    CANCEL_BY_OTHER("cancel－by-other"),
    NUKNOW("unknow");

    private String action;

    CallAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    /**
     * Compares against exactly the strings the constants carry, so any getAction result parses
     * back to the same constant. Any other text, including "unknow", falls through to NUKNOW, and
     * a null argument throws NullPointerException because equals is called on it.
     */
    public static CallAction parse(String actionName) {
        return (actionName.equals("bye") ? BYE :
                (actionName.equals("bye-ack") ? BYE_ACK :
                        (actionName.equals("cancel") ? CANCEL :
                                (actionName.equals("cancel-ack") ? CANCEL_ACK :
                                        (actionName.equals("answer－by-other") ? ANSWER_BY_OTHER :
                                                (actionName.equals("cancel－by-other") ? CANCEL_BY_OTHER : NUKNOW)
                                        )
                                )
                        )
                )
        );
    }
}
