/*
 * Immutable record of a publisher id, zone id and rvcr value, all held as strings, whose equality
 * and hash cover all three fields.
 */
package com.rentavik.lib.component;

/**
 * Class that represents element of failed to show queue.
 */
public final class FailedToShow {

  private final String mPubId;
  private final String mZoneId;
  private final String mRvcr;

  public FailedToShow(String pubId, String zoneId, Integer rvcr) {
    super();
    this.mPubId = pubId;
    this.mZoneId = zoneId;
    // The Integer is turned into text here, so a null rvcr throws NullPointerException in the
    // constructor.
    this.mRvcr = rvcr.toString();
  }

  public String getPubId() {
    return mPubId;
  }

  public String getZoneId() {
    return mZoneId;
  }

  public String getRvCr() {
    return mRvcr;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Publiusher id: ");
    sb.append(mPubId).append(", zone id: ").append(mZoneId).append(", rvcr: ").append(mRvcr);
    return sb.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Folds the three fields together with the usual multiplier of 31, counting null as 0, so
    // records that are equal also hash alike.
    result = prime * result + ((mRvcr == null) ? 0 : mRvcr.hashCode());
    result = prime * result + ((mPubId == null) ? 0 : mPubId.hashCode());
    result = prime * result + ((mZoneId == null) ? 0 : mZoneId.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final FailedToShow other = (FailedToShow) obj;
    if (mRvcr == null) {
      if (other.mRvcr != null) return false;
    } else if (!mRvcr.equals(other.mRvcr)) return false;
    if (mPubId == null) {
      if (other.mPubId != null) return false;
    } else if (!mPubId.equals(other.mPubId)) return false;
    if (mZoneId == null) {
      if (other.mZoneId != null) return false;
    } else if (!mZoneId.equals(other.mZoneId)) return false;
    return true;
  }
}
