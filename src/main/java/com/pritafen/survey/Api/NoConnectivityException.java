/*
 * An IOException whose message is always a fixed no-connectivity text.
 */
package com.pritafen.survey.Api;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
