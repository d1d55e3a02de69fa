package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

/**
 * A material's file, as getStudentMaterials returns it. type is the file's MIME type.
 */
public class MaterialItem {
    public int material_id;
    public String file_name;
    public String url;
    public String type;
    public String ispring_cloud_link;
}
