// Stand-in for the old Google AdMob SDK (com.google.ads): marker for an ad.
package com.google.ads;

public interface Ad {
}
