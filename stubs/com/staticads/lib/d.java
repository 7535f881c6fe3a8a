// Stand-in for the ad service library com.staticads.lib: no ad is loaded or shown. Only the calls
// that Main makes are here.
package com.staticads.lib;

import android.app.Activity;

import java.util.List;

public final class d
{
    /** Registers the banner and fullscreen placements. */
    public static void a(List<String> banners, List<String> fullscreens, Activity activity)
    {
    }

    /** Starts the service. */
    public static void a()
    {
    }

    /** Prepares the ads of the activity. */
    public static void a(Activity activity)
    {
    }

    /** Shows a banner placement; here none. */
    public static void a(Activity activity, String placement, BannerPosition position)
    {
    }

    /** Shows a fullscreen placement; here none, which the callback hears at once. */
    public static void a(String placement, c_2 callback)
    {
        callback.b();
    }

    /** Activity started. */
    public static void b(Activity activity)
    {
    }

    /** Activity stopped. */
    public static void c(Activity activity)
    {
    }

    /** Activity destroyed. */
    public static void d(Activity activity)
    {
    }
}
