package com.seldeVo.textagram.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file where each value is stored as a string under a fixed key; the
 * key strings are what is persisted, so editing any of them makes values saved under the old key
 * unreadable.
 */
public class PreferenceStore {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public String saveDirUrl = "setSaveDirURL";
    public String stickersDataUrl = "StickersDataURL";
    public String stickerImage = "Stickerimage";
    public String stickerCategory = "Stickercategory";
    public String fileName = "FileName";
    public String agrement = "setAgrement";
    public String lastAmid = "LastAMID";
    /**
     * The stored key text is spelled differently from the field name; go by the string, not the
     * name.
     */
    public String categoryReady = "CatergoryReady";
    public String readyImages = "ReadyImages";
    /**
     * This key starts with a space, and reads and writes must keep that exact string to match
     * stored data.
     */
    public String imagesAbc = " ImagesABC";
    public String categoryAbc = "CategoryAbc";
    public String categoryName = "CategoryName";
    public String imageName = "ImageName";
    public String trueKey = "true";
    public String allDataUrl = "ALLDataURL";
    public String downloadUrl = "DownloadURL";
    public String isFirstTimeLoading = "IsFirstTimeLoading";
    public String ratingStatus = "RatingStatus";
    public String appRootDir = "AppRootDir";
    public String baseUrl = "BaseURL";
    public String materialPath = "MaterialPath";
    public String serverUrl = "ServerURL";
    public String tempDir = "TempDir";
    public String dataLoaded = "DataLoaded";

    public PreferenceStore(Context paramContext) {
        // Every instance opening "USER PREFS" sees the same stored values.
        this.prefs = paramContext.getSharedPreferences("USER PREFS", paramContext.MODE_PRIVATE);
        // One editor is reused for the object's lifetime, so each commit also writes any edits
        // still pending on it.
        this.editor = prefs.edit();
    }

    public String getSaveDirUrl() {
        // Getters return an empty string when the key was never written.
        return this.prefs.getString(this.saveDirUrl, "");
    }

    public void setSaveDirUrl(String paramString) {
        // commit() writes to disk synchronously on the calling thread; its success result is
        // ignored.
        this.editor.putString(this.saveDirUrl, paramString).commit();
    }

    public String getStickersDataUrl() {
        return this.prefs.getString(this.stickersDataUrl, "");
    }

    public void setStickersDataUrl(String paramString) {
        this.editor.putString(this.stickersDataUrl, paramString).commit();
    }

    public String getAllDataUrl() {
        return this.prefs.getString(this.allDataUrl, "");
    }

    public void setAllDataUrl(String paramString) {
        this.editor.putString(this.allDataUrl, paramString).commit();
    }

    public String getFileName() {
        return this.prefs.getString(this.fileName, "");
    }

    public void setFileName(String paramString) {
        this.editor.putString(this.fileName, paramString).commit();
    }

    public String getDownloadUrl() {
        return this.prefs.getString(this.downloadUrl, "");
    }

    public void setDownloadUrl(String paramString) {
        this.editor.putString(this.downloadUrl, paramString).commit();
    }


    public String getAgreement() {
        return this.prefs.getString(this.agrement, "");
    }

    public void setAgreement(String paramString) {
        this.editor.putString(this.agrement, paramString).commit();
    }

    public String getLastAmid() {
        return this.prefs.getString(this.lastAmid, "");
    }

    public void setIsFirstTimeLoading(String paramString) {
        this.editor.putString(this.isFirstTimeLoading, paramString).commit();
    }


    public String getCategoryReady() {
        return this.prefs.getString(this.categoryReady, "");
    }

    public void setLastAmid(String paramString) {
        this.editor.putString(this.lastAmid, paramString).commit();
    }

    public String getReadyImages() {
        return this.prefs.getString(this.readyImages, "");
    }

    public void setCategoryReady(String paramString) {
        this.editor.putString(this.categoryReady, paramString).commit();
    }

    public String getImagesAbc() {
        return this.prefs.getString(this.imagesAbc, "");
    }

    public void setReadyImages(String paramString) {
        this.editor.putString(this.readyImages, paramString).commit();
    }

    public String getCategoryAbc() {
        return this.prefs.getString(this.categoryAbc, "");
    }


    public void setImagesAbc(String paramString) {
        this.editor.putString(this.imagesAbc, paramString).commit();
    }


    public String getCategoryName() {
        return this.prefs.getString(this.categoryName, "");
    }

    public void setCategoryAbc(String paramString) {
        this.editor.putString(this.categoryAbc, paramString).commit();
    }

    public String getImageName() {
        return this.prefs.getString(this.imageName, "");
    }

    public void setCategoryName(String paramString) {
        this.editor.putString(this.categoryName, paramString).commit();
    }

    public String getTrueKey() {
        return this.prefs.getString(this.trueKey, "");
    }

    public void setImageName(String paramString) {
        this.editor.putString(this.imageName, paramString).commit();
    }

    public void setTrueKey(String paramString) {
        this.editor.putString(this.trueKey, paramString).commit();
    }

    public String getRatingStatus() {
        return this.prefs.getString(this.ratingStatus, "");
    }

    public void setRatingStatus(String paramString) {
        this.editor.putString(this.ratingStatus, paramString).commit();
    }

    public String getAppRootDir() {
        return this.prefs.getString(this.appRootDir, "");
    }

    public String getBaseUrl() {
        return this.prefs.getString(this.baseUrl, "");
    }

    public String getMaterialPath() {
        return this.prefs.getString(this.materialPath, "");
    }

    public String getServerUrl() {
        return this.prefs.getString(this.serverUrl, "");
    }

    public String getTempDir() {
        return this.prefs.getString(this.tempDir, "");
    }

    public void setDataLoaded(String paramString) {
        this.editor.putString(this.dataLoaded, paramString).commit();
    }
}
