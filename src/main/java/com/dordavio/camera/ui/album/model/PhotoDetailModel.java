/*
 * Plain mutable holder that bundles one album photo with a list of PhotoRecommendInfo entries kept
 * as commentInfo, plus two AlbumSharedInfo records for editor and owner. The setters store the
 * given references as they are and the getters return them, with no checks, so every field is null
 * until it is set.
 */
package com.dordavio.camera.ui.album.model;

import java.util.ArrayList;

public class PhotoDetailModel {
    private AlbumPhotoInfo photoInfo;
    private ArrayList<PhotoRecommendInfo> commentInfo;
    private AlbumSharedInfo editor;
    private AlbumSharedInfo owner;

    public AlbumPhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(AlbumPhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public ArrayList<PhotoRecommendInfo> getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(ArrayList<PhotoRecommendInfo> commentInfo) {
        this.commentInfo = commentInfo;
    }

    public AlbumSharedInfo getEditor() {
        return editor;
    }

    public void setEditor(AlbumSharedInfo editor) {
        this.editor = editor;
    }

    public AlbumSharedInfo getOwner() {
        return owner;
    }

    public void setOwner(AlbumSharedInfo owner) {
        this.owner = owner;
    }
}
