package com.rallavex.engageapp.shawn.Utils;

import android.content.res.Resources;
import android.net.Uri;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;

/**
 * Sets the app's server addresses and portal from the settings in res/values/settings.xml:
 * BASE_DOMAIN is the backend's address (ending in "/"), BASE_URL its API root, ROOT_DOMAIN the
 * backend's scheme, host and port, and FLAVOR_BASE_DOMAIN / FLAVOR_BASE_URL the same pair for this
 * flavour's own portal.
 */
public class InitBuildConfigFlavor {

    public InitBuildConfigFlavor(App app) {
        Resources res = app.getResources();
        String apiPath = res.getString(R.string.backend_api_path);

        app.BASE_DOMAIN = res.getString(R.string.backend_domain);
        app.BASE_URL = app.BASE_DOMAIN + apiPath;
        Uri domain = Uri.parse(app.BASE_DOMAIN);
        app.ROOT_DOMAIN = domain.getScheme() + "://" + domain.getEncodedAuthority() + "/";
        app.PORTAL_NAME = res.getString(R.string.portal_name);
        app.FLAVOR_BASE_DOMAIN = res.getString(R.string.flavor_domain);
        app.FLAVOR_BASE_URL = app.FLAVOR_BASE_DOMAIN + apiPath;
        app.enableCache = res.getBoolean(R.bool.enable_cache);
    }
}
