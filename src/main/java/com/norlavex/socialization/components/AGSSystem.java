package com.norlavex.socialization.components;

public class AGSSystem {

    /**
     * Maps a region number to a passport domain; 1 and any value outside 1 to 6 give the cn
     * domain.
     */
    public static String getDefaultPassortPolicy(int region) {
        String domain = "cnpassport.gamevendor.example";

        if (region == 1) {
            domain = "cnpassport.gamevendor.example";
        } else if (region == 2) {
            domain = "twpassport.gamevendor.example";
        } else if (region == 3) {
            domain = "krpassport.gamevendor.example";
        } else if (region == 4) {
            domain = "jppassport.gamevendor.example";
        } else if (region == 5) {
            domain = "uspassport.gamevendor.example";
        } else if (region == 6) {
            domain = "rupassport.gamevendor.example";
        }
        return domain;
    }
}
