/*
 * Gson type token that keeps the full HashMap<String, Boolean> type for deserialization.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments

import com.google.gson.reflect.TypeToken

class MyEditionsFragmentRestoreStateClosure internal constructor() : TypeToken<HashMap<String, Boolean>>()
