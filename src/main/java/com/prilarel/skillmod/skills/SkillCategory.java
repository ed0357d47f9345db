package com.prilarel.skillmod.skills;

/**
 * The group a Skill belongs to. SkillOverlay switches over these constants without a default, so a
 * new category must also be given a colour there.
 */
public enum SkillCategory {
    COMBAT,
    GATHERING,
    ARTISAN,
    SUPPORT
}
