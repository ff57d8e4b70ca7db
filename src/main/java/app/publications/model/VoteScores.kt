/*
 * Holds one set of three point scores, each starting at zero.
 */
package app.publications.model

import java.io.Serializable

class VoteScores: Serializable {
    var ptsEstimulos: Int = 0
    var ptsFlow: Int = 0
    var ptsCoherencia: Int = 0
}
