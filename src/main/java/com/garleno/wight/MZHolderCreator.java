package com.garleno.wight;

/**
 * Makes a new page holder for MZBannerView; called once for every page the banner builds.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
