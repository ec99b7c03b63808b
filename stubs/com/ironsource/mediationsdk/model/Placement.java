// Stand-in for IronSource's ad placement.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String mName;
    public Placement(String placementName) { mName = placementName; }
    public String getPlacementName() { return mName; }
}
