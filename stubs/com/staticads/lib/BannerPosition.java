// Stand-in for the ad service library com.staticads.lib: where a banner goes.
package com.staticads.lib;

public enum BannerPosition
{
    BOTTOM
}
