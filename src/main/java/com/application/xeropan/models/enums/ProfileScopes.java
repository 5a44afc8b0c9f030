/*
 * Builds lists of scope name strings from the nested Scopes enum, offering fixed presets and a
 * varargs builder for any mix.
 */
package com.application.xeropan.models.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProfileScopes {
    public enum Scopes{
        USER("user"),
        LEAGUE("league"),
        FRIENDS("friends"),
        /**
         * RESULTS is the one scope whose string differs from its name: "my_results".
         */
        RESULTS("my_results"),
        STATISTICS("statistics"),
        AVATARS("avatars");

        private String scopeName;

        Scopes(String scopeName) {
            this.scopeName = scopeName;
        }

        public String getScopeName() {
            return scopeName;
        }
    }

    public static List<String> getForProfileProgress() {
        // Arrays.asList gives a fixed-size list, so callers can set items, but adding or removing
        // throws UnsupportedOperationException.
        return Arrays.asList(
                Scopes.USER.getScopeName(),
                Scopes.RESULTS.getScopeName(),
                Scopes.STATISTICS.getScopeName(),
                Scopes.AVATARS.getScopeName()
        );
    }

    public static List<String> getForAvatars() {
        // singletonList is immutable, so callers must copy it before adding scopes.
        return Collections.singletonList(Scopes.AVATARS.getScopeName());
    }

    public static List<String> getForSimpleUser() {
        return Collections.singletonList(Scopes.USER.getScopeName());
    }

    public static List<String> getForLeague() {
        return Collections.singletonList(Scopes.LEAGUE.getScopeName());
    }

    public static List<String> getForCustomScopes(Scopes... scopes) {
        // Returns a new mutable list in argument order, keeping duplicates; calling with no
        // arguments gives an empty list.
        List<String> result = new ArrayList<>();
        for (Scopes scope : scopes) {
            result.add(scope.getScopeName());
        }
        return result;
    }


}
