package app.home;

/**
 * The achievements screen a challenge's countdown reports to.
 */
public final class ChallengeHolder {
    public final AchievementsFragment fragment;

    public ChallengeHolder(AchievementsFragment fragment) {
        this.fragment = fragment;
    }
}
