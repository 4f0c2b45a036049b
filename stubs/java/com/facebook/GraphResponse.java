// Stand-in for a Facebook Graph API response (Facebook's servers are not here): the answer itself
// is the JSONObject handed beside it.
package com.facebook;

public class GraphResponse {

	GraphResponse() {
	}
}
