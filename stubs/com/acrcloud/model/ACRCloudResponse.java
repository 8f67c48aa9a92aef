/* Stand-in for the ACRCloud SDK's reply model (com.acrcloud.model, not served here): the Gson
   model of the parts of the service's JSON reply that the app reads. */
package com.acrcloud.model;

import java.util.List;

public class ACRCloudResponse {

    private Metadata metadata;

    public Metadata getMetadata() {
        return metadata;
    }

    public static class Metadata {

        private List<Music> music;

        public List<Music> getMusic() {
            return music;
        }
    }
}
