/*
 * Groups a direct and an indirect OutcomeSourceBody and writes them out as one JSON object; the
 * setters return this so calls can be chained.
 */
package app.outcome;

import org.json.JSONException;
import org.json.JSONObject;

public class OutcomeSource {

    private OutcomeSourceBody directBody;
    private OutcomeSourceBody indirectBody;

    public OutcomeSource(OutcomeSourceBody direct, OutcomeSourceBody indirect) {
        this.directBody = direct;
        this.indirectBody = indirect;
    }

    public OutcomeSourceBody getDirect() {
        return directBody;
    }

    public OutcomeSourceBody getIndirect() {
        return indirectBody;
    }

    public OutcomeSource setDirect(OutcomeSourceBody directBody) {
        this.directBody = directBody;
        return this;
    }

    public OutcomeSource setIndirect(OutcomeSourceBody indirectBody) {
        this.indirectBody = indirectBody;
        return this;
    }

    /**
     * A null body is left out, so with only direct set the result is {"direct":{...}}, and with
     * neither set it is {}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (this.directBody != null)
            json.put("direct", this.directBody.toJson());
        if (this.indirectBody != null)
            json.put("indirect", this.indirectBody.toJson());

        return json;
    }

    @Override
    public String toString() {
        return "OSOutcomeSource{" +
                "directBody=" + directBody +
                ", indirectBody=" + indirectBody +
                '}';
    }
}
