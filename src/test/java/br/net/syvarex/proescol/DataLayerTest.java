/*
 * Checks what the DAOs store and return, using Robolectric's application context and no server. A
 * login answer parsed by Gson feeds UserDAO and ModuleDAO, and a hand-built User feeds
 * LoginUserDAO. Hand-built Diary and PRDateWithData records are saved twice to show that a
 * repeated save keeps one row per code. Each test builds its own DAOs and reads back only what it
 * wrote.
 */
package br.net.syvarex.proescol;

import android.content.Context;

import br.net.syvarex.proescol.DAO.DiaryDAO;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.ODDateWithDataDAO;
import br.net.syvarex.proescol.DAO.PRDateWithDataDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.Diary;
import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.Models.ODAgenda;
import br.net.syvarex.proescol.Models.PRDateWithData;
import br.net.syvarex.proescol.Models.User;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The login envelope: two students with enrollment codes, a selected student code of 2, and a
     * menu of two items, the second with a web view link whose header asks for the token.
     */
    private static final String LOGIN = "{\"Codigo\":10,\"Nome\":\"Maria Souza\",\"Login\":\"maria\",\"Email\":\"maria@example.com\","
            + "\"AlunoSelecionado\":{\"Codigo\":2},"
            + "\"Alunos\":[{\"Codigo\":1,\"Nome\":\"Ana Souza\",\"CodMatricula\":101},{\"Codigo\":2,\"Nome\":\"Bruno Souza\",\"CodMatricula\":102}],"
            + "\"ArvoreItensMenu\":{\"Itens\":[{\"Codigo\":9,\"Descricao\":\"Boletim\"},"
            + "{\"Codigo\":26,\"Descricao\":\"Formulario\",\"LinkWebView\":{\"URL\":\"https://forms.example/\",\"HeaderDinamico\":{\"TokenAut\":true}}}]}}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Parsed again for each test, since JUnit creates a new instance per test method.
     */
    private final LoginResponse response = new Gson().fromJson(LOGIN, LoginResponse.class);

    @Test
    public void loginStudentsAreStoredInOrderWithTheSelectedOneLogged() {
        UserDAO dao = new UserDAO(context);
        // Stores the students in the order of the Alunos array and marks as logged the one whose
        // code equals AlunoSelecionado.Codigo, here the second with code 2.
        dao.handleAPIResponse(response);

        List<User> users = dao.findAll();
        assertEquals(2, users.size());
        assertEquals("Ana Souza", users.get(0).getName());
        // Enrollment 102 sits in the second array entry, so findAll keeps the answer's order.
        assertEquals(Long.valueOf(102), users.get(1).getEnrollmentCode());
        assertEquals(Long.valueOf(2), dao.findLogged().getCode());
    }

    @Test
    public void loginUserIsStoredAndRemoved() {
        User user = new User();
        user.setCode(response.getCode());
        user.setName(response.getName());
        user.setEmail(response.getEmail());
        LoginUserDAO dao = new LoginUserDAO(context);
        dao.insert(user);

        assertEquals("maria@example.com", dao.find().getEmail());
        // After removeAll, find returns null rather than an empty User.
        dao.removeAll();
        assertNull(dao.find());
    }

    @Test
    public void modulesKeepTheirWebViewLink() {
        ModuleDAO dao = new ModuleDAO(context);
        // The outer getModules returns the ArvoreItensMenu wrapper, and the inner one returns its
        // Itens list.
        dao.insertAll(response.getModules().getModules());

        // Only the code is set on the query Module, which is enough for findById to find the row.
        Module query = new Module();
        query.setCode(26L);
        Module module = dao.findById(query);
        assertEquals("Formulario", module.getDescription());
        assertEquals("https://forms.example/", module.getLinkWebView().getURL());
        // The item is second in Itens and its order reads 1, so the order is its zero-based place
        // in the array.
        assertEquals(1, module.getOrder());
        dao.removeAll();
        // Once the table is empty, findAll returns null rather than an empty list.
        assertNull(dao.findAll());
    }

    @Test
    public void diaryAndDateRecordsSavedAgainKeepOneRowEachFoundByTheirCode() {
        Diary diary = new Diary();
        diary.setCode(50L);
        diary.setDate(new Date());
        diary.setAgenda(new Gson().fromJson("{\"SeqAgenda\":7,\"Lido\":false,\"Visualizada\":false,\"Itens\":[]}", ODAgenda.class));
        DiaryDAO diaries = new DiaryDAO(context);
        diaries.insertAll(List.of(diary));
        // The second insertAll with the same code 50 replaces the row instead of adding one.
        diaries.insertAll(List.of(diary));
        assertEquals(1, diaries.findAll().size());
        // The agenda code is the agenda's SeqAgenda, 7.
        assertEquals(Long.valueOf(7), diaries.findByCode(50L).getAgendaCode());

        // Codes 30 and 40 also serve as quantities, so a lookup that returned the wrong row would
        // show a different quantity.
        PRDateWithData one = day(30), other = day(40);
        // The same two objects go to the OD and PR DAOs. Each table keeps its own two rows,
        // whether single insert or insertAll repeats the save.
        ODDateWithDataDAO od = new ODDateWithDataDAO(context);
        od.insert(one);
        od.insert(one);
        od.insertAll(List.of(other));
        od.insertAll(List.of(other));
        assertEquals(2, od.findAll().size());
        assertEquals(Integer.valueOf(30), od.findByCode(30L).getQuantity());
        assertEquals(Integer.valueOf(40), od.findByCode(40L).getQuantity());

        PRDateWithDataDAO pr = new PRDateWithDataDAO(context);
        pr.insert(one);
        pr.insert(one);
        pr.insertAll(List.of(other));
        pr.insertAll(List.of(other));
        assertEquals(2, pr.findAll().size());
        assertEquals(Integer.valueOf(30), pr.findByCode(30L).getQuantity());
        assertEquals(Integer.valueOf(40), pr.findByCode(40L).getQuantity());
    }

    private static PRDateWithData day(int code) {
        PRDateWithData day = new PRDateWithData();
        day.setCode(code);
        day.setDate(new Date());
        day.setQuantity(code);
        return day;
    }
}
