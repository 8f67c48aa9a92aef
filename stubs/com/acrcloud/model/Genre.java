/* Stand-in for the ACRCloud SDK's genre model (com.acrcloud.model, not served here): the Gson
   model of one genre of a music entry in the service's JSON reply. */
package com.acrcloud.model;

public class Genre {

    private String name;

    public String getName() {
        return name;
    }
}
