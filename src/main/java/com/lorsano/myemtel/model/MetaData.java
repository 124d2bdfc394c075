/*
 * Bundles several lists into one object: best-offer and plan categories, quick top-up entries,
 * banners, number prefixes, merchants and recharge packs. BannerDetail, QuickTopUpData and
 * MerchantDetailsModel supply the element types of three of these lists, so MetaData is where
 * those models are gathered.
 */
package com.lorsano.myemtel.model;

import java.util.ArrayList;

public class MetaData {

    /**
     * bestOffersCategory and planCategory share the element type BestOffersCategory, so code
     * reading either list works on the same type.
     */
    private ArrayList<BestOffersCategory> bestOffersCategory;

    private ArrayList<BestOffersCategory> planCategory;

    private ArrayList<QuickTopUpData> quickTopUpData;

    private ArrayList<BannerDetail> bannerDetails;

    /**
     * Integer, not int, because ArrayList holds objects. Unboxing a null element would throw
     * NullPointerException.
     */
    private ArrayList<Integer> lorsanoPrefix;

    private ArrayList<MerchantDetailsModel> merchantList;

    private ArrayList<RechargePack> rechargePackList;

    /**
     * Each getter returns the stored list itself, so a caller's changes show up here. Each list is
     * null until set.
     */
    public ArrayList<RechargePack> getRechargePackList() {
        return rechargePackList;
    }

    public void setRechargePackList(ArrayList<RechargePack> rechargePackList) {
        this.rechargePackList = rechargePackList;
    }

    public ArrayList<MerchantDetailsModel> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(ArrayList<MerchantDetailsModel> merchantList) {
        this.merchantList = merchantList;
    }

    public ArrayList<Integer> getLorsanoPrefix() {
        return lorsanoPrefix;
    }

    public void setLorsanoPrefix(ArrayList<Integer> lorsanoPrefix) {
        this.lorsanoPrefix = lorsanoPrefix;
    }

    public ArrayList<BannerDetail> getBannerDetails() {
        return bannerDetails;
    }

    public void setBannerDetails(ArrayList<BannerDetail> bannerDetails) {
        this.bannerDetails = bannerDetails;
    }

    public ArrayList<QuickTopUpData> getQuickTopUpData() {
        return quickTopUpData;
    }

    public void setQuickTopUpData(ArrayList<QuickTopUpData> quickTopUpData) {
        this.quickTopUpData = quickTopUpData;
    }

    public ArrayList<BestOffersCategory> getBestOffersCategory() {
        return bestOffersCategory;
    }

    public void setBestOffersCategory(ArrayList<BestOffersCategory> bestOffersCategory) {
        this.bestOffersCategory = bestOffersCategory;
    }

    public ArrayList<BestOffersCategory> getPlanCategory() {
        return planCategory;
    }

    public void setPlanCategory(ArrayList<BestOffersCategory> planCategory) {
        this.planCategory = planCategory;
    }
}
