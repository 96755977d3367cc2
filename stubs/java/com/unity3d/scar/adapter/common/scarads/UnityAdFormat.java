/* Stand-in for the Unity SCAR adapter (com.unity3d.ads, not served): the members the app calls. */
package com.unity3d.scar.adapter.common.scarads;

public enum UnityAdFormat {
    BANNER, INTERSTITIAL, REWARDED
}
