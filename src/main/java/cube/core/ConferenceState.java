/*
 * Conference lifecycle states, each with a short lowercase label returned by getLabel.
 */
package cube.core;

public enum ConferenceState {
    NONE("none"),
    APPLYing("applying"),
    JOINING("join"),
    CALLING("call"),
    CALLED("called"),
    QUITTING("quiting");

    private String label;

    ConferenceState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
