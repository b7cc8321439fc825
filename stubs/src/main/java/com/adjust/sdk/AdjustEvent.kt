// Stands in for the Adjust analytics SDK (com.adjust.sdk), not served here: one event, named by its token.
package com.adjust.sdk

class AdjustEvent(val eventToken: String)
