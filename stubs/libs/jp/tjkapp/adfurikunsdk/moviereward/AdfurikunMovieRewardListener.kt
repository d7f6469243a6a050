// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the reward listener, the movie-object listener for reward data.
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunMovieRewardListener : AdfurikunMovieObjectListener<MovieRewardData>
