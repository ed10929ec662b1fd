/*
 * Captures the generic List<Rubric?> type so that Gson can parse a JSON array, as
 * Issue.newInstance does.
 */
package com.evdarix.standalone.app.lefigaro.data.model

import com.google.gson.reflect.TypeToken

class RubricListTypeToken : TypeToken<List<Rubric?>?>()
