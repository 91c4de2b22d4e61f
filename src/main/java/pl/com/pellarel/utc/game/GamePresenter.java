/*
 * Lists the display operations the single-player controller calls. Index arguments are option
 * positions in the current draw, advanceTime receives the elapsed percent from 0 to 100, and fail
 * or win end the game.
 */
package pl.com.pellarel.utc.game;

/**
 * Zestaw operacji modyfikujących wyświetlane elementy gry.
 */
public interface GamePresenter
{
    void setLives(int lives);
    void wrongAnswer(int index);
    void goodAnswer(int index);
    void showQuestion(String questionText);
    void showQuestionCount(int questionNumber, int questionCount);
    void showItem(int index, String itemName, String valueCode);
    void showAnswer(int index, String text);
    void showItemName(int index, String name);
    void clearBox(int index);
    void advanceTime(int percentValue);
    void fail();
    void win();
    void next();
    void showCurrentLevel(int levelPassed);
}
