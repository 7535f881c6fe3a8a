// Stand-in for the ad service library com.staticads.lib: the fullscreen ad's callback.
package com.staticads.lib;

public interface c_2
{
    /** The ad was shown and closed. */
    void a();

    /** No ad was shown. */
    void b();
}
