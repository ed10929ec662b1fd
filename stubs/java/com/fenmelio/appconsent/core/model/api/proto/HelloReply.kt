// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry).
package com.fenmelio.appconsent.core.model.api.proto

class HelloReply
