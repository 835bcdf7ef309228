/*
 * Stand-in for the Cell Cloud talk failure (net.cellcloud.talk.TalkServiceFailure), which no
 * package registry serves. What failed, where, and which cellets it concerns.
 */
package net.cellcloud.talk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkServiceFailure {

    private final TalkFailureCode code;
    private final String description;
    private final String sourceDescription;
    private final List<String> sourceCelletIdentifiers;

    public TalkServiceFailure(TalkFailureCode code, String description, String sourceDescription, List<String> cellets) {
        this.code = code;
        this.description = (null != description) ? description : code.getDescription();
        this.sourceDescription = sourceDescription;
        this.sourceCelletIdentifiers = Collections.unmodifiableList(new ArrayList<>(cellets));
    }

    public TalkFailureCode getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * The server address the failure happened with.
     */
    public String getSourceDescription() {
        return this.sourceDescription;
    }

    public List<String> getSourceCelletIdentifierList() {
        return this.sourceCelletIdentifiers;
    }

    @Override
    public String toString() {
        return "TalkServiceFailure[" + this.code.getCode() + " " + this.description + " " + this.sourceDescription + " " + this.sourceCelletIdentifiers + "]";
    }
}
