// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry).
package com.fenmelio.appconsent.core.model.reducer

class State(val purposes: Map<Int, Boolean> = emptyMap())
