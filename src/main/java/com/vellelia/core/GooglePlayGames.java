/*
 * Forwards sign-in, saved-game, leaderboard and achievement requests to the IGooglePlayServices
 * implementation given to the constructor. A volatile sign-in state, one of the four SIGN_IN
 * constants, gates GoogleLogin and answers the is* queries, while GoogleIsSignedIn asks the
 * service directly.
 */
package com.vellelia.core;

public class GooglePlayGames {

	static final int SIGN_IN_UNDEFINED  = 0;
	static final int SIGN_IN_CONNECTING = 1;
	static final int SIGN_IN_CONNECTED  = 2;
	static final int SIGN_IN_FAILED     = 3; 

	/**
	 * volatile makes a state written on one thread visible to readers on others.
	 */
	volatile int m_nGlobalSignInState = SIGN_IN_UNDEFINED; 
	volatile int m_googleSignInNumber = SIGN_IN_CONNECTED;

	IGooglePlayServices m_GooglePlayServices;

	private void log( String sMessage ) {
		CoreGame.log0("GooglePlayGames", sMessage );
	}

	public GooglePlayGames( IGooglePlayServices a_GooglePlayServices ) {
		m_GooglePlayServices = a_GooglePlayServices;
	}

	public boolean GoogleIsSignedIn() {
		return m_GooglePlayServices.IsSignedIn();
	}
	
	public void GoogleLogin() {
		// Login is requested only from UNDEFINED or FAILED, so calls while connecting or connected
		// do nothing.
		if ( m_nGlobalSignInState == SIGN_IN_CONNECTING || m_nGlobalSignInState == SIGN_IN_CONNECTED )
			return;
		m_GooglePlayServices.Login();
	}
	
	public void GoogleLogout() {
		m_GooglePlayServices.LogOut();
	}


	public void GoogleShowSavedGames() {
		m_GooglePlayServices.showSavedGame();
	}
	
	public void GoogleShowLeaderboard( int nBoardId ) {
		m_GooglePlayServices.showScores( nBoardId );
	}

	public void GoogleShowLeaderboardsAll() {
		m_GooglePlayServices.showAllScores();
	}

	public void GoogleSubmitScores( int nBoardId, int nScores ) {
		m_GooglePlayServices.submitScore( nBoardId, nScores );
	}

	public void GoogleShowAchievements() {

		m_GooglePlayServices.showAchievements();
	}
	
	public void GoogleUnlockAchievement( int nId ) {

		m_GooglePlayServices.unlockAchievement( nId );

	}

	public boolean isConnected() {
		return m_nGlobalSignInState == SIGN_IN_CONNECTED;
	}

	public boolean isStillNotConnected() {
		// True for both UNDEFINED and CONNECTING, the two lowest constants.
		return m_nGlobalSignInState <= SIGN_IN_CONNECTING;
	}

	public boolean isFailed() {
		return m_nGlobalSignInState == SIGN_IN_FAILED;
	}    	


}
