// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry): its model types.
package com.fenmelio.appconsent.core.model

class Notice
