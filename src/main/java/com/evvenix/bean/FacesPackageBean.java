package com.evvenix.bean;

import java.util.List;

/**
 * The faces of one face package (read from its faces.json).
 */
public class FacesPackageBean implements java.io.Serializable {
    private String pkg_name;
    /**
     * Null until set; a faces.json without a faces list gives null, not an empty list.
     */
    private List<FaceBean> faces;

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public List<FaceBean> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceBean> faces) {
        this.faces = faces;
    }
}
