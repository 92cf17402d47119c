/*
 * Response model whose content is a list of entries, each holding one profession tag string.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

import java.util.List;

public class ProfessionModel extends BaseModel<List<ProfessionModel.Data>> {
    public static class Data{
        public String professionTag;
    }
}
