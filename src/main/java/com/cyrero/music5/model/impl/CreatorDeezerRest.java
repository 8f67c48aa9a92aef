package com.cyrero.music5.model.impl;

import com.google.gson.annotations.SerializedName;

/**
 * Creator of a remote playlist, mapped from JSON by Gson.
 */
public class CreatorDeezerRest {

    @SerializedName("name")
    String name;
}
