package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;
import com.zenvalor.common.net.model.Language;

import java.util.List;

/**
 * Available languages; null when the JSON omits the field.
 */
public class LanguagesResponse extends BaseResponse {

    @SerializedName("languages")
    private List<Language> mLanguages;

    public List<Language> getLanguages() {
        return mLanguages;
    }

    public LanguagesResponse setLanguages(List<Language> languages) {
        mLanguages = languages;
        return this;
    }
}
