/* Stand-in for the ACRCloud SDK's artist model (com.acrcloud.model, not served here): the Gson
   model of one artist of a music entry in the service's JSON reply. */
package com.acrcloud.model;

public class Artist {

    private String name;

    public String getName() {
        return name;
    }
}
