/*
 * Holds an outcome name and a PushChannelType, both set once in the constructor; getBody returns
 * that PushChannelType value.
 */
package app.outcome;

import app.attribution.PushChannelType;

public class OutcomeDescriptor {
    private String name;
    private PushChannelType influence;

    public OutcomeDescriptor (String name, PushChannelType influence){
        this.name = name;
        this.influence = influence;
    }

    public PushChannelType getBody(){
        return influence;
    }

    public String getName() {
        return name;
    }
}
