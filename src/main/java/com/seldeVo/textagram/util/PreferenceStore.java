/*
 * Stores the app's string settings in one private SharedPreferences file, with a getter and/or
 * setter for each setting. The keys live in the public String fields and are looked up each time a
 * method runs, so the getters and setters always use a key's current value. Every setter writes
 * through one shared editor and commits at once, so a value is already saved when the setter
 * returns. Missing entries read back as an empty string.
 */
package com.seldeVo.textagram.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    /**
     * Opened once in the constructor, and read by every getter.
     */
    public SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every setter; because each setter commits
     * right away, no uncommitted edits are left pending between calls.
     */
    public SharedPreferences.Editor editor;
    /**
     * The key strings are public and not final, so code that reassigns one makes both its getter
     * and its setter use the new key, and values stored under the old key are no longer read.
     */
    public String saveDirUrl = "setSaveDirURL";
    public String stickersDataUrl = "StickersDataURL";
    public String stickerImage = "Stickerimage";
    public String stickerCategory = "Stickercategory";
    public String fileName = "FileName";
    public String agrement = "setAgrement";
    public String lastAmid = "LastAMID";
    public String categoryReady = "CatergoryReady";
    public String readyImages = "ReadyImages";
    /**
     * The key starts with a space, so code that reads this entry by typing the key itself must
     * include that space to see the value written by setImagesAbc.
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
    public String stickerUrl = "TempDir";
    public String dataLoaded = "DataLoaded";

    /**
     * Any Context of the app gets the same file named "USER PREFS", so separate instances read and
     * write the same stored values.
     */
    public PreferenceStore(Context context) {
        this.prefs = context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * Each getter works the same way: it looks up its key field and returns the stored string, or
     * an empty string if nothing has been saved under that key.
     */
    public String getSaveDirUrl() {
        return this.prefs.getString(this.saveDirUrl, "");
    }

    public void setSaveDirUrl(String value) {
        // commit() writes to storage on the calling thread before it returns, so a getter called
        // right after this one sees the new value.
        this.editor.putString(this.saveDirUrl, value).commit();
    }

    public String getStickersDataUrl() {
        return this.prefs.getString(this.stickersDataUrl, "");
    }

    public void setStickersDataUrl(String value) {
        this.editor.putString(this.stickersDataUrl, value).commit();
    }

    public String getAllDataUrl() {
        return this.prefs.getString(this.allDataUrl, "");
    }

    public void setAllDataUrl(String value) {
        this.editor.putString(this.allDataUrl, value).commit();
    }

    public String getFileName() {
        return this.prefs.getString(this.fileName, "");
    }

    public void setFileName(String value) {
        this.editor.putString(this.fileName, value).commit();
    }

    public String getDownloadUrl() {
        return this.prefs.getString(this.downloadUrl, "");
    }

    public void setDownloadUrl(String value) {
        this.editor.putString(this.downloadUrl, value).commit();
    }


    public String getAgreement() {
        return this.prefs.getString(this.agrement, "");
    }

    public void setAgreement(String value) {
        this.editor.putString(this.agrement, value).commit();
    }

    public String getLastAmid() {
        return this.prefs.getString(this.lastAmid, "");
    }

    /**
     * This class has only a setter for this key, so the value it writes can be read back only by
     * looking up the key field directly.
     */
    public void setIsFirstTimeLoading(String value) {
        this.editor.putString(this.isFirstTimeLoading, value).commit();
    }


    public String getCategoryReady() {
        return this.prefs.getString(this.categoryReady, "");
    }

    public void setLastAmid(String value) {
        this.editor.putString(this.lastAmid, value).commit();
    }

    public String getReadyImages() {
        return this.prefs.getString(this.readyImages, "");
    }

    public void setCategoryReady(String value) {
        this.editor.putString(this.categoryReady, value).commit();
    }

    public String getImagesAbc() {
        return this.prefs.getString(this.imagesAbc, "");
    }

    public void setReadyImages(String value) {
        this.editor.putString(this.readyImages, value).commit();
    }

    public String getCategoryAbc() {
        return this.prefs.getString(this.categoryAbc, "");
    }


    public void setImagesAbc(String value) {
        this.editor.putString(this.imagesAbc, value).commit();
    }


    public String getCategoryName() {
        return this.prefs.getString(this.categoryName, "");
    }

    public void setCategoryAbc(String value) {
        this.editor.putString(this.categoryAbc, value).commit();
    }

    public String getImageName() {
        return this.prefs.getString(this.imageName, "");
    }

    public void setCategoryName(String value) {
        this.editor.putString(this.categoryName, value).commit();
    }

    /**
     * Despite its name, the field is used as a key: this reads the entry stored under the key
     * "true".
     */
    public String getTrueKey() {
        return this.prefs.getString(this.trueKey, "");
    }

    public void setImageName(String value) {
        this.editor.putString(this.imageName, value).commit();
    }

    public void setTrueKey(String value) {
        this.editor.putString(this.trueKey, value).commit();
    }

    public String getRatingStatus() {
        return this.prefs.getString(this.ratingStatus, "");
    }

    public void setRatingStatus(String value) {
        this.editor.putString(this.ratingStatus, value).commit();
    }

    /**
     * This key has no setter in this class, so this returns an empty string unless something else
     * has saved an entry under the same key in this file.
     */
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

    public String getStickerUrl() {
        return this.prefs.getString(this.stickerUrl, "");
    }

    /**
     * Like setIsFirstTimeLoading, this key has a setter but no getter here.
     */
    public void setDataLoaded(String value) {
        this.editor.putString(this.dataLoaded, value).commit();
    }
}
