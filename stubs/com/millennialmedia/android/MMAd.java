// Stand-in for the Millennial Media SDK 5.x (com.millennialmedia.android): marker for an ad.
package com.millennialmedia.android;

public interface MMAd {
}
