/*
 * Lists the display operations the multiplayer controller calls. A player argument of 0 or 1
 * selects that player's lives, boxes or outcome. The question, items, answers and timer are
 * shared, and advanceTime receives a percent from 0 to 100.
 */
package pl.com.pellarel.utc.game;

/**
 * Zestaw operacji modyfikujących wyświetlane elementy gry dla trybu wieloosobowego na jednym urządzeniu.
 */
public interface MultiPlayerGamePresenter
{
    void setLives(int player, int lives);
    void wrongAnswer(int player, int index);
    void goodAnswer(int player, int index);
    void showQuestion(String questionText);
    void showQuestionCount(String message);
    void showItem(int index, String itemName, String valueCode);
    void showAnswer(int index, String text);
    void showItemName(int index, String name);
    void clearBox(int player, int index);
    void advanceTime(int percentValue);
    public void fail(int player);
    public void win(int player);
    void next();
    void draw();

    void showScore(int score1, int score2);
}
